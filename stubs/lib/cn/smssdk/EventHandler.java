// Stand-in for the SMS verification SDK's (cn.smssdk) event receiver: nothing calls it here.
package cn.smssdk;

public class EventHandler {

	public void afterEvent(int event, int result, Object data) {
	}
}
