/*
 * Joins Producer and Consumer2, so one object can both accept values and hand them to a consumer.
 */
package app.flow;

public interface Transformer extends Producer, Consumer2 {
}
