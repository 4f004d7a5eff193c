package com.norreria.libs;

/**
 * A GameActivity without additions
 */
public abstract class SimpleGameActivity extends GameActivity {}
