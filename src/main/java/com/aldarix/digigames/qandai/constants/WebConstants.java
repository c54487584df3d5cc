/*
 * Lists the web endpoints the client calls: login and logout, plus load, add, edit and delete
 * routes for games and for questions. All of them share one base address and differ only in the
 * route query parameter. The fields are public and not final, so code can reassign them at run
 * time.
 */
package com.aldarix.digigames.qandai.constants;

public class WebConstants {

	public static String USER_LOGIN_URL = "https://games.example/qandai/index.php?r=aPi/login";
	public static String USER_LOGOUT_URL = "https://games.example/qandai/index.php?r=aPi/logout";

	public static String LOAD_GAMES_URL = "https://games.example/qandai/index.php?r=aPi/getGames";
	public static String ADD_GAME_URL = "https://games.example/qandai/index.php?r=aPi/addGame";
	public static String EDIT_GAME_URL = "https://games.example/qandai/index.php?r=aPi/editGame";
	public static String DELETE_GAME_URL = "https://games.example/qandai/index.php?r=aPi/deleteGame";

	public static String LOAD_QUESTIONS_URL = "https://games.example/qandai/index.php?r=aPi/getQuestions";
	public static String ADD_QUESTION_URL = "https://games.example/qandai/index.php?r=aPi/addQuestion";
	public static String EDIT_QUESTION_URL = "https://games.example/qandai/index.php?r=aPi/editQuestion";
	public static String DELETE_QUESTION_URL = "https://games.example/qandai/index.php?r=aPi/deleteQuestion";

}
