/*
 * Declares an empty class whose instances carry no data, so only the type itself matters.
 */
package earn.cashday.money.events

class CompletedJobEvent
