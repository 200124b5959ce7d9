/*
 * Immutable carrier of one location fix: the city name and coordinates, all set once in the
 * constructor.
 */
package cc.lanromex.event;

/**
 * 定位结果（EventBus 推送）
 */
public class LocationEvent {

	public final String city;
	public final double latitude;
	public final double longitude;

	public LocationEvent(String city, double latitude, double longitude) {
		this.city = city;
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
