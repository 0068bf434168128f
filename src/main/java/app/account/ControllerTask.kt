package app.account

/** Work the account panel posts to the main thread; kind 1 (the only one posted) opens the skill import popup. */
class ControllerTask(private val controller: AccountController, private val kind: Int) : Runnable {
    override fun run() {
        controller.showImportPopup()
    }
}
