package ai.galdenix.agentclaw.domain.model

/** The outcome of exporting one workspace artifact. */
data class ArtifactExportItemResult(
    val artifactId: String,
    val success: Boolean,
    val errorMessage: String? = null,
)
