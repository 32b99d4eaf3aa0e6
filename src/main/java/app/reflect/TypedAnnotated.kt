/*
 * Combines the reflection marker with annotation access; no member uses T.
 */
package app.reflect

interface TypedAnnotated<out T : Any> : ReflectMarker,Annotated
