package com.jallador.m2active.client.custom;

// One sample of a WeatherGraph: the session time in seconds and the value measured then
class WeatherValue {
	int timestamp;
	double value;

	WeatherValue(int timestamp, double value) {
		this.timestamp = timestamp;
		this.value = value;
	}
}
