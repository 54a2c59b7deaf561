package holders;

/**
 * A mutable box for one value, filled in after it is created. kind tells its users apart.
 */
public final class ValueBox {

    public final int kind;

    public Object value;

    public ValueBox(int kind) {
        this.kind = kind;
    }
}
