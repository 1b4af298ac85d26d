/*
 * Shows the chat peer's avatar. It builds an initials drawable tinted with a color derived from
 * the peer id and sets it as the placeholder of an image hierarchy. It then loads the chatroom
 * thumbnail into fragment.avatarView.
 */
package com.pelbenix.messenger.activity

import android.graphics.Color
import unnamed.AppUtils
import unnamed.AvatarDrawable
import unnamed.ChatroomManager
import unnamed.HierarchyBuilder
import unnamed.ImageRequestBuilder

internal class ChatAvatarRunnable(private val fragment : ComposeFragment) : Runnable {

    override fun run() {
        val color = AppUtils.getAvatarColor(ChatroomManager.getPeerId())
        // The initials come from the text currently in pinTextView, and the drawable has a 2 dp
        // border.
        val avatarDrawable = AvatarDrawable.builder().beginConfig().withBorder(AppUtils.dp(2F)).endConfig().build(
            AppUtils.getInitials(fragment.pinTextView.text.toString()),
            Color.parseColor(color))
        StringBuilder().append(fragment.avatarView).append("    thumb=").append(ChatroomManager.getChatroom().getThumbnail())
        val imageRequest = ImageRequestBuilder().load(
            ChatroomManager.getChatroom().getThumbnail())
        val hierarchyBuilder = HierarchyBuilder()
        hierarchyBuilder.setPlaceholderImage(avatarDrawable)
        imageRequest.options(hierarchyBuilder.build())
            .into(fragment.avatarView)
    }
}
