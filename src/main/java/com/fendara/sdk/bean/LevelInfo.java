package com.fendara.sdk.bean;

/**
 * Level or character log: the action log fields plus the game's step, level, server and
 * character; toString (from LogBean) writes all of them as one JSON line.
 */
public class LevelInfo extends LogBean {

	//步数
	private String setp;
	//等级
	private int gameLevel;
	//区服
	private String serverId;
	//角色id，单角色游戏为 "null"
	private String character;

	/**
	 * The name setp is kept as it is. Gson writes field names, so renaming it would change the
	 * JSON key.
	 */
	public void setSetp(String setp) {
		this.setp = setp;
	}

	public void setGameLevel(int gameLevel) {
		this.gameLevel = gameLevel;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setCharacter(String character) {
		this.character = character;
	}
}
