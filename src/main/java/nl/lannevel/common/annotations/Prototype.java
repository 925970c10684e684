/*
 * Declares an empty marker annotation that carries no elements.
 */
package nl.lannevel.common.annotations;

public @interface Prototype {
}
