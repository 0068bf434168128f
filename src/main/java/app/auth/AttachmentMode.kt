package app.auth

// how a chat session takes input: plain text, image generation or video generation
enum class AttachmentMode { DEFAULT, IMAGE, VIDEO }
