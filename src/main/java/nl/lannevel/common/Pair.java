/*
 * Immutable pair; Lombok generates the constructor, equality and fluent first()/second()
 * accessors.
 */
package nl.lannevel.common;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(fluent = true)
public class Pair<T1, T2> {
    private final T1 first;
    private final T2 second;
}
