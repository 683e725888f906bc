package com.obnofen.knightclub.util;

/**
 * The type of AppointGolfActivity's public handler field, which nothing assigns or calls.
 */
public class OrderLeftTimeHanlder {
}
