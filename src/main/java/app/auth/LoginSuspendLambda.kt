package app.auth

class LoginSuspendLambda(
    val owner: ArtifactExportViewModel,
    val first: String,
    val second: String,
) : suspend () -> Unit {

    override suspend fun invoke() {
        // prepare completes before login starts, because both run in order in this one suspend
        // body.
        ArtifactExportViewModel.prepare(owner, false)
        owner.repository.login(first, second)
    }

}
