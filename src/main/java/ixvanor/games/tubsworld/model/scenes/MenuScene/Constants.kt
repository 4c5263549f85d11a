/*
 * Declares an empty class in the menu scene package.
 */
package ixvanor.games.tubsworld.model.scenes.MenuScene

class Constants
