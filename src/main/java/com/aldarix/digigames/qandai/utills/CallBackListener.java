/*
 * Implementers receive a single boolean, so success or failure is all that is passed back.
 */
package com.aldarix.digigames.qandai.utills;

/**
 * Tells the screen that started a task how it ended.
 */
public interface CallBackListener {

	public void callback(boolean status);

}
