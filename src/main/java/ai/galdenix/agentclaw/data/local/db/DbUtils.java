/*
 * A set of static helpers: a pair of status-code tables with their messages, hash-combining
 * arithmetic, and short string and StringBuilder builders. Apart from the two status mappings and
 * the message table, which share the index range 1 to 8, the helpers are independent. The index
 * from mapStatusToIndex can be passed to getStatusMessage or to mapIndexToStatus.
 */
package ai.galdenix.agentclaw.data.local.db;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;

public abstract class DbUtils {
    /**
     * Any non-null value makes this throw ClassCastException; only null passes.
     */
    public static void requireNull(Object value) {
        if (value != null) throw new ClassCastException();
    }

    public static int sumFourInts(int first, int second, int third, int fourth) {
        return first + second + third + fourth;
    }

    public static String concatStrings(String first, String second) {
        return first + second;
    }

    /**
     * A code that is not listed falls to the inner default and gives index 2. For example, 4000
     * gives 2, and mapIndexToStatus(2) returns 4000 again. No input produces index 5.
     */
    public static int mapStatusToIndex(int code) {
        return switch (code) {
            case 4001 -> 6;
            case 5000 -> 7;
            case 8000 -> 8;
            case 9000 -> 1;
            default -> switch (code) {
                case 6001 -> 3;
                case 6002 -> 4;
                default -> 2;
            };
        };
    }

    /**
     * Indices outside 1 to 8 reach throw null, which throws NullPointerException. The codes 9000,
     * 6001, 6002, 4001, 5000 and 8000 round-trip through mapStatusToIndex.
     */
    public static int mapIndexToStatus(int index) {
        return switch (index) {
            case 1 -> 9000;
            case 2 -> 4000;
            case 3 -> 6001;
            case 4 -> 6002;
            case 5 -> 6007;
            case 6 -> 4001;
            case 7 -> 5000;
            case 8 -> 8000;
            default -> throw null;
        };
    }

    /**
     * Takes an index from mapStatusToIndex, not a raw code, and returns the Chinese message for
     * that index. Any value outside 1 to 8 throws NullPointerException.
     */
    public static String getStatusMessage(int status) {
        return switch (status) {
            case 1 -> "处理成功";
            case 2 -> "系统繁忙，请稍后再试";
            case 3 -> "用户取消";
            case 4 -> "网络连接异常";
            case 5 -> "支付未完成";
            case 6 -> "参数错误";
            case 7 -> "重复请求";
            case 8 -> "支付结果确认中";
            default -> throw null;
        };
    }

    /**
     * Integer.hashCode(val) is val itself, so val 5, hash 1 and mul 31 give (5 + 1) * 31 = 186.
     * Overflow wraps silently.
     */
    public static int combineHash(int val, int hash, int mul) {
        return (Integer.hashCode(val) + hash) * mul;
    }

    /**
     * Integer division truncates toward zero, so (10 - 4) / 3 + 1 = 3. A dividend of zero throws
     * ArithmeticException.
     */
    public static int scaleAndOffset(int diff, int divisor, int dividend, int base) {
        return (diff - divisor) / dividend + base;
    }

    /**
     * A null str throws NullPointerException.
     */
    public static int hashCombineString(int hash, int mul, String str) {
        return (str.hashCode() + hash) * mul;
    }

    /**
     * Boolean.hashCode gives 1231 for true and 1237 for false before the add and multiply.
     */
    public static int hashCombineBoolean(int hash, int mul, boolean val) {
        return (Boolean.hashCode(val) + hash) * mul;
    }

    /**
     * The delimiter goes last, not between the strings, so ('/', "a", "b") gives "ab/".
     */
    public static String joinWithChar(char delimiter, String prefix, String suffix) {
        return new StringBuilder(prefix).append(suffix).append(delimiter).toString();
    }

    public static String concatWithInts(int first, int second, String prefix, String middle) {
        return new StringBuilder(prefix).append(first).append(middle).append(second).toString();
    }

    public static String concatClassName(Class cls, String prefix, String suffix) {
        return new StringBuilder(prefix).append(cls).append(suffix).toString();
    }

    /**
     * The builder passed in is changed in place and also returned as a string.
     */
    public static String appendException(Exception ex, StringBuilder sb) {
        sb.append(ex.toString());
        return sb.toString();
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return new StringBuilder(prefix).append(fragment).append(suffix).toString();
    }

    public static String concatTwo(String first, String second) {
        return new StringBuilder(first).append(second).toString();
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

    public static String concatFour(String first, String second, String third, String fourth) {
        return new StringBuilder(first).append(second).append(third).append(fourth).toString();
    }

    public static String concatObject(String prefix, StringBuilder sb) {
        return new StringBuilder(prefix).append((Object) sb).toString();
    }

    /**
     * Changes the caller's builder. For example, a builder holding "x" with 12 and ';' becomes
     * "x12;".
     */
    public static String appendIntChar(StringBuilder sb, int value, char suffixChar) {
        sb.append(value);
        sb.append(suffixChar);
        return sb.toString();
    }

    public static String appendThree(StringBuilder sb, String first, String second, String third) {
        sb.append(first);
        sb.append(second);
        sb.append(third);
        return sb.toString();
    }

    /**
     * The string named suffix comes first and the one named prefix last: (7, "a", "b") gives
     * "a7b".
     */
    public static StringBuilder newBuilderWithInt(int value, String suffix, String prefix) {
        return new StringBuilder(suffix).append(value).append(prefix);
    }

    public static StringBuilder newBuilderWithLong(long value, String suffix, String prefix) {
        return new StringBuilder(suffix).append(value).append(prefix);
    }

    public static StringBuilder newBuilderWith(String str) {
        return new StringBuilder().append(str);
    }

    public static StringBuilder newBuilderPair(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /**
     * Both values are boxed into the array. If indexA equals indexB, the flag replaces the int.
     */
    public static void putIntAndBool(int value, SparseArray array, int indexA, boolean flag, int indexB) {
        array.put(indexA, value);
        array.put(indexB, flag);
    }
}
