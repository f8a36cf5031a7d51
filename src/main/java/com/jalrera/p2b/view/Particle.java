/*
 * Plain mutable holder for one particle: its position, its speed along each axis, an integer type
 * and an optional text label. It is exposed only through getters and setters, with no validation
 * or behaviour of its own.
 */
package com.jalrera.p2b.view;

class Particle {
	private float x;
	private float y;
	private float speedX;
	private float speedY;
	private int type;
	private String text;

	/**
	 * No-argument form leaves every number at zero and text null.
	 */
	public Particle() {

	}

	/**
	 * Text is not set here and stays null until setText is called.
	 */
	public Particle(float x, float y, float speedX, float speedY, int type) {
		this.x = x;
		this.y = y;
		this.speedX = speedX;
		this.speedY = speedY;
		this.type = type;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getSpeedX() {
		return speedX;
	}

	public void setSpeedX(float speedX) {
		this.speedX = speedX;
	}

	public float getSpeedY() {
		return speedY;
	}

	public void setSpeedY(float speedY) {
		this.speedY = speedY;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
