package com.lorrinor.bluguardcloud.controls;

import com.lorrinor.bluguardcloud.core.ProtocolCallback;

/**
 * Implemented by every tab; the ToolBar hands the protocol's callbacks on to the tab that
 * registered itself last.
 */
public interface ToolbarCallback extends ProtocolCallback
{
    void onPreReconnect();
}
