/*
 * Immutable record of one pointer in an input event: its id, uptime, two positions, down state, a
 * numeric type, an enter/exit flag, a historical list and a scroll delta. equals compares every
 * field and routes the position-like values through c0.c_2.a. hashCode folds the fields in with a
 * multiplier of 31.
 */
package androidx.compose.ui.input.pointer;

import java.util.ArrayList;

public final class PointerInputEventData {
    public final long id;
    public final long uptime;
    public final long positionOnScreen;
    public final long position;
    public final boolean down;
    /**
     * This is the pointer type code. toString shows 1 as Touch, 2 as Mouse, 3 as Stylus, 4 as
     * Eraser and any other value as Unknown.
     */
    public final int type;
    public final boolean issuesEnterExit;
    /**
     * The list is compared with ArrayList.equals, so two records match only if these lists hold
     * equal elements in the same order.
     */
    public final ArrayList historical;
    public final long scrollDelta;

    public PointerInputEventData(long id, long uptime, long positionOnScreen, long position, boolean down, int type, boolean issuesEnterExit, ArrayList historical, long scrollDelta) {
        this.id = id;
        this.uptime = uptime;
        this.positionOnScreen = positionOnScreen;
        this.position = position;
        this.down = down;
        this.type = type;
        this.issuesEnterExit = issuesEnterExit;
        this.historical = historical;
        this.scrollDelta = scrollDelta;
    }

    @Override
    public final boolean equals(Object obj) {
        // The same instance returns true at once. Otherwise every field must match, and anything
        // that is not a PointerInputEventData, including null, gives false.
        if (this != obj) {
            if (obj instanceof PointerInputEventData) {
                PointerInputEventData pointerInputEventData = (PointerInputEventData) obj;
                if (this.id == pointerInputEventData.id && this.uptime == pointerInputEventData.uptime && c0.c_2.a(this.positionOnScreen, pointerInputEventData.positionOnScreen) && c0.c_2.a(this.position, pointerInputEventData.position) && this.down == pointerInputEventData.down && this.type == pointerInputEventData.type && this.issuesEnterExit == pointerInputEventData.issuesEnterExit && this.historical.equals(pointerInputEventData.historical) && c0.c_2.a(this.scrollDelta, pointerInputEventData.scrollDelta)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hashCode = Long.hashCode(this.id) * 31;
        m9.d_2 offsetConstant = c0.c_2.b;
        int result = a0.c_2.d(hashCode, 31, this.uptime);
        result = a0.c_2.d(a0.c_2.d(result, 31, this.positionOnScreen), 31, this.position);
        // Each boolean adds 1 when true and 0 when false before the next multiply. With result 10
        // and down true, this gives (10 + 1) * 31 = 341.
        result = (result + (this.down ? 1 : 0)) * 31;
        result = a0.c_2.b(this.type, result, 31);
        result = (result + (this.issuesEnterExit ? 1 : 0)) * 31;
        result = (this.historical.hashCode() + result) * 31;
        // scrollDelta is the last term, so it is added without a further multiply by 31.
        return Long.hashCode(this.scrollDelta) + result;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("PointerInputEventData(id=");
        // The id is printed through PointerId.a, so it reads PointerId(value=5) rather than a bare
        // 5.
        builder.append((Object) PointerId.a(this.id));
        builder.append(", uptime=");
        builder.append(this.uptime);
        builder.append(", positionOnScreen=");
        builder.append((Object) c0.c_2.f(this.positionOnScreen));
        builder.append(", position=");
        builder.append((Object) c0.c_2.f(this.position));
        builder.append(", down=");
        builder.append(this.down);
        builder.append(", type=");
        int pointerType = this.type;
        String str;
        // Any code outside 1 to 4, such as 0 or 5, prints as Unknown and is not rejected.
        if (pointerType == 1) {
            str = "Touch";
        } else if (pointerType == 2) {
            str = "Mouse";
        } else if (pointerType == 3) {
            str = "Stylus";
        } else if (pointerType == 4) {
            str = "Eraser";
        } else {
            str = "Unknown";
        }
        builder.append((Object) str);
        builder.append(", issuesEnterExit=");
        builder.append(this.issuesEnterExit);
        builder.append(", historical=");
        builder.append(this.historical);
        builder.append(", scrollDelta=");
        builder.append((Object) c0.c_2.f(this.scrollDelta));
        builder.append(')');
        return builder.toString();
    }
}
