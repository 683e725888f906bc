package com.obnofen.knightclub.home;

/**
 * The type of CandyDetailActivity's adapter field, which stays null there.
 */
public class SelectBallFriendAdapter {
}
