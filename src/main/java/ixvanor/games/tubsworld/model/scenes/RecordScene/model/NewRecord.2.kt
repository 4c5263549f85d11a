package ixvanor.games.tubsworld.model.scenes.RecordScene.model

/**
 * Top-level constant, shared by the whole package without an instance.
 */
val hash1 = "-no-hash-"
