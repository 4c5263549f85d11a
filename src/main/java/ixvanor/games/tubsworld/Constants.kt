/*
 * Declares an empty Constants class with no members or behaviour.
 */
package ixvanor.games.tubsworld

class Constants
