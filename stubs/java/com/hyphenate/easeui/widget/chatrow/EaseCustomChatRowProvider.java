// Stand-in for the EaseUI SDK's EaseCustomChatRowProvider: the type a chat screen may return for
// custom message rows. The plain message list has no custom rows, so it declares nothing.
package com.hyphenate.easeui.widget.chatrow;

public interface EaseCustomChatRowProvider {
}
