/*
 * Empty class with no fields or methods.
 */
package valrolio.menuons.com.order;

public class EmptyState {
}
