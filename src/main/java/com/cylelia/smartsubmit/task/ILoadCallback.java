package com.cylelia.smartsubmit.task;

/**
 * Loading回调
 *
 */
public interface ILoadCallback {

	/**
	 * 执行此次耗时操作被调用
	 * 
	 * @return 运行后的数据
	 */
	public Object run();

	/**
	 * 耗时操作运行完成后被调用
	 * 
	 * @param obj
	 *            run()方法返回的值
	 */
	public void loadedCallback(Object obj);

}
