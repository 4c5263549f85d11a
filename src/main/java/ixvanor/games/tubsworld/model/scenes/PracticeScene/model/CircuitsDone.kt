/*
 * Declares an empty class with no members, state or behavior of its own.
 */
package ixvanor.games.tubsworld.model.scenes.PracticeScene.model

class CircuitsDone
