package com.pelbenix.messenger.activity

// runs only if no newer text change replaced it in the meantime
internal class MessageTextWatcherTask internal constructor(val owner: com.pelbenix.messenger.activity.MessageTextWatcher,
                                                           val text: CharSequence) : Runnable {
    override fun run() {
        if (this === owner.fragment.hideKeyboardTask) {
            // A positive pinnedChatId skips onKeyboardButtonClick, but the pending reference is
            // still cleared.
            if (owner.fragment.pinnedChatId <= 0) {
                owner.fragment.onKeyboardButtonClick(text)
            }
            owner.fragment.hideKeyboardTask = null
        }
    }

}
