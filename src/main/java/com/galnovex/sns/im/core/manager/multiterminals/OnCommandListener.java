/*
 * A single callback through which a multi-terminal YYCommand is delivered.
 */
package com.galnovex.sns.im.core.manager.multiterminals;

import com.galnovex.sns.im.entity.multiterminals.YYCommand;

/**
 * 多终端命令监听
 */
public interface OnCommandListener {
    void onCommand(YYCommand command);
}
