// Stand-in for the Facebook SDK's GameRequestContent: recipients, message and title of a game request.
package com.facebook.share.model;

public final class GameRequestContent {
	private final String to;
	private final String message;
	private final String title;

	private GameRequestContent(Builder builder) {
		this.to = builder.to;
		this.message = builder.message;
		this.title = builder.title;
	}

	public String getTo() {
		return to;
	}

	public String getMessage() {
		return message;
	}

	public String getTitle() {
		return title;
	}

	public static class Builder {
		private String to;
		private String message;
		private String title;

		public Builder setTo(String to) {
			this.to = to;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent(this);
		}
	}
}
