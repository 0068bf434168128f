package ai.galdenix.agentclaw.domain.model

/** The outcome of one export run: counts and one result per artifact. */
data class ArtifactExportResult(
    val successCount: Int,
    val failureCount: Int,
    val itemResults: List<ArtifactExportItemResult>,
)
