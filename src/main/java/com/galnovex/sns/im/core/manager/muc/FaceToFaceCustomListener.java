package com.galnovex.sns.im.core.manager.muc;

import com.galnovex.sns.im.entity.chatgroup.YYFaceToFaceChatGroup;

/**
 * Hears other people joining and leaving the face-to-face group the user takes part in.
 */
public interface FaceToFaceCustomListener {

    void onUserParticipat(YYFaceToFaceChatGroup group);

    void onUserExit(YYFaceToFaceChatGroup group);
}
