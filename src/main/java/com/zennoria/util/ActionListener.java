package com.zennoria.util;

/**
 * deal does nothing unless a subclass overrides it. whichId is public and is never set in this
 * class.
 */
public abstract class ActionListener {

	public int whichId;

	/**
	 * Handler分发消息
	 * @param WhichId
	 * @param obj
     */
	public void deal(int WhichId,Object... obj){}

}
