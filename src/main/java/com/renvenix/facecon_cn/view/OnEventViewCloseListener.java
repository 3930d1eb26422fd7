/*
 * Single-method callback that is handed an EventContent through onClose.
 */
package com.renvenix.facecon_cn.view;

import com.renvenix.facecon_cn.model.in.EventContent;

public interface OnEventViewCloseListener{
	void onClose(EventContent eventContent);
}
