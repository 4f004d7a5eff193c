package org.norreria.libs.screens;

// Add anything you want to the IGame class so the screen classes can interact with it.
public interface IGame {
}
