// Stand-in for Baidu's location SDK: the options a LocationClient is given.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	/** Below 1000 ms the client locates once; from 1000 ms on it locates every scanSpan ms. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
	}
}
