/*
 * Holds a string key with two optional integers, each set once at construction.
 */
package app.tapjoy

class IdentifiedValues(id: String, valOne: Int?, valTwo: Int?) {

    val key: String = id;
    val valueOne: Int? = valOne
    val valueTwo: Int? = valTwo

}
