/*
 * Describes the LLM providers built into the app. Each entry carries a lowercase id, a display
 * name, a base URL, an optional API type and the starting model names. ProviderConfigStore turns a
 * chosen entry into that provider's config entry, writing the URL and type, and writing authHeader
 * only when it is true.
 */
package ai.galdenix.agentclaw.domain.model

/**
 * An LLM provider the user can set up. ProviderConfigStore writes [baseUrl], [apiType] (as "api",
 * when set) and [authHeader] (when true) into the provider's entry; [defaultModels] fill the
 * model picker.
 */
data class AiProvider(
    val id: String,
    val name: String,
    val description: String,
    val defaultModels: List<String>,
    val baseUrl: String,
    val apiType: String? = null,
    val authHeader: Boolean = false,
) {
    companion object {
        /**
         * Eight built-in entries. Six of them share the "openai-completions" API type and differ
         * only in base URL and models; the other two each have their own type. No entry sets
         * authHeader, so all eight keep the default false and ProviderConfigStore writes no
         * auth-header setting for them.
         */
        val ALL = listOf(
            AiProvider("openai", "OpenAI", "GPT models through the OpenAI API.", listOf("gpt-4o", "gpt-4o-mini", "gpt-4.1"), "https://api.openai.com/v1", "openai-completions"),
            AiProvider("anthropic", "Anthropic", "Claude models through the Anthropic API.", listOf("claude-sonnet-4-5", "claude-opus-4-1", "claude-3-5-haiku-latest"), "https://api.anthropic.com", "anthropic-messages"),
            AiProvider("google", "Google Gemini", "Gemini models through the Google AI API.", listOf("gemini-2.5-pro", "gemini-2.5-flash"), "https://generativelanguage.googleapis.com/v1beta", "google-generative-ai"),
            AiProvider("deepseek", "DeepSeek", "DeepSeek chat and reasoning models.", listOf("deepseek-chat", "deepseek-reasoner"), "https://api.deepseek.com/v1", "openai-completions"),
            AiProvider("openrouter", "OpenRouter", "Many providers' models behind one OpenRouter key.", listOf("openrouter/auto"), "https://openrouter.ai/api/v1", "openai-completions"),
            AiProvider("moonshot", "Moonshot (Kimi)", "Kimi models through the Moonshot API.", listOf("kimi-k2-0905-preview", "moonshot-v1-32k"), "https://api.moonshot.cn/v1", "openai-completions"),
            AiProvider("qwen", "Qwen (DashScope)", "Qwen models through Alibaba Cloud DashScope.", listOf("qwen-plus", "qwen-max", "qwen-turbo"), "https://dashscope.aliyuncs.com/compatible-mode/v1", "openai-completions"),
            AiProvider("zhipu", "Zhipu GLM", "GLM models through the BigModel API.", listOf("glm-4.6", "glm-4-flash"), "https://open.bigmodel.cn/api/paas/v4", "openai-completions"),
        )
    }
}
