/*
 * Abstract base for model elements that adds nothing to the ModelElement interface.
 */
package metadata;

import model.ModelElement;

public abstract class ResolverBase implements ModelElement {}
