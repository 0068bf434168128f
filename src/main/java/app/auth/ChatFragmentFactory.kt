/*
 * Returns a new ChatFragment on each invoke, and the companion holds one shared factory.
 */
package app.auth

import app.chat.ChatFragment

public class ChatFragmentFactory : Function0<ChatFragment> {
  public override fun invoke(): ChatFragment {
    return ChatFragment()
  }


  public companion object {
    @JvmField
    public val instance: ChatFragmentFactory = ChatFragmentFactory()
  }
}
