/*
 * An empty marker interface that declares no members and only tags implementing types.
 */
package app.reflect

interface ReflectMarker
