/*
 * Extends the type loader with two methods, each taking a context, a proto element and an expected
 * type, and returning an untyped result.
 */
package app.metadata;

public interface ParserFacade extends TypeLoader {

  public abstract Object parse(MetadataContext container, ga.i0_2 proto, cb.v_2 kotlinType);

  public abstract Object parseWithHandler(MetadataContext ctx, ga.i0_2 expr, cb.v_2 expectedType);
}
