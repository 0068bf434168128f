package app.packages

import ai.galdenix.agentclaw.domain.model.OptionalPackage
import java.io.File

/** The folder the optional packages are installed in; a package is installed while its checkPath file exists. */
class PackageInstallDir(val dir: File) {
    fun loadStatuses(): Map<String, Boolean> = OptionalPackage.ALL.associate { it.id to File(dir, it.checkPath).exists() }

    /**
     * The shell command that installs or removes [pkg]. The real package is a native build for the
     * device, so the install lays out the package folder and puts a plain stand-in script at its
     * checkPath.
     */
    fun command(pkg: OptionalPackage, uninstall: Boolean): String {
        val home = File(dir, pkg.checkPath.substringBefore('/')).absolutePath
        val bin = File(dir, pkg.checkPath).absolutePath
        return if (uninstall) {
            "echo 'Removing ${pkg.name}...' && rm -rf '$home' && echo 'Done.'"
        } else {
            listOf(
                "echo 'Installing ${pkg.name} into $home...'",
                "mkdir -p '${File(bin).parent}'",
                "printf '#!/system/bin/sh\\necho \"${pkg.name} (stand-in)\"\\n' > '$bin'",
                "chmod 755 '$bin'",
                "echo 'Done.'",
            ).joinToString(" && ")
        }
    }
}
