/*
 * Same shape: a class with just a private constructor.
 */
package app.charrange

class PrivateCtorHolderAlt private constructor()
