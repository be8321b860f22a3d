package unnamed;

/**
 * Lets a component handle the back action before it is passed on.
 */
public interface OnBackCallback {
	/**
	 * 处理后退事件<br>
	 * @return true 表示拦截事件不再传递，false 表示继续往下传递后退事件
	 */
	public boolean onBack();
}
