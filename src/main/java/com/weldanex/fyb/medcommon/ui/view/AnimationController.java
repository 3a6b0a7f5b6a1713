package com.weldanex.fyb.medcommon.ui.view;

/**
 * @function： 界面动画控制
 * AnnouncementActivity only keeps an instance; it holds no state and runs no animation of its own.
 */
public class AnimationController {

	/**
	 * The class has no fields or methods beyond this empty constructor.
	 */
	public AnimationController() {
	}
}
