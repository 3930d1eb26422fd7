/*
 * Callbacks through which content views ask their host to move pages, restart animation, or
 * refresh the whole list or one grid.
 */
package com.renvenix.facecon_cn.view.content;

import com.renvenix.facecon_cn.model.out.StorageBinaryData;

public interface ContentEventListener {
	public static enum MoveFlag{
		GO_FACECON,
		GO_PROFILE,
		GO_HEAD,
	}

	public void movePage(MoveFlag target, String keyCode);
	public void restartAnimation();
	public void setNotifyAll();
	public void setNotifyGrid(StorageBinaryData binaryData);
}
