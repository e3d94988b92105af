package app.futures;

/**
 * The base class of Futures. It holds nothing, as Guava's base class of its Futures holds
 * nothing on the JVM.
 */
abstract class GwtFuturesCatchingSpecialization {
}
