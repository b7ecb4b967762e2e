/*
 * In-place sorts of object arrays under a caller-supplied Comparator, with sort delegating to the
 * three-way quicksort. The recursive merge and quick sorts hand any range of at most thirteen
 * elements to the shared insertion0 helper, and both merge sorts reuse one aux array for every
 * merge. Several routines first move an extreme element to one end so that it acts as a sentinel
 * and inner scans need no bounds checks.
 */
package shz.core;

import java.lang.reflect.Array;
import java.util.Comparator;

/**
 * @apiNote 数组排序工具类
 */
public final class SortHelp {

    private SortHelp() {
        throw new IllegalStateException();
    }

    /**
     * @param comparator 比较器
     * @param array 数组
     * @param <E> 元素类型
     * @apiNote 数组排序
     * @see #quickThree(Object[], Comparator)
     */
    public static <E> void sort(E[] array, Comparator<? super E> comparator) {
        quickThree(array, comparator);
    }

    /**
     * @apiNote 数组元素交换
     * @param array 数组
     * @param i 元素位置
     * @param j 元素位置
     * @param <E> 元素类型
     */
    public static <E> void swap(E[] array, int i, int j) {
        E temp = array[i];
        array[i] = array[j];
        array[j] = temp;
    }

    /**
     * @apiNote 选择排序
     * @param array 数组
     * @param comparator 比较器
     */
    public static <E> void selection(E[] array, Comparator<? super E> comparator) {
        final int N = array.length;
        for (int i = 0; i < N; i++) {
            int min = i;
            for (int j = i + 1; j < N; j++)
                if (comparator.compare(array[j], array[min]) < 0)
                    min = j;
            swap(array, i, min);
        }
    }

    /**
     * @apiNote 插入排序
     * @param array 数组
     * @param comparator 比较器
     */
    public static <E> void insertion(E[] array, Comparator<? super E> comparator) {
        final int N = array.length;
        if (N == 0) return;
        // Moving the overall minimum to index 0 makes it a sentinel: the inner loop needs no j > 0
        // test because nothing compares below array[0], and index 1 is already ordered against
        // index 0, so insertion starts at i = 2.
        int min = 0;
        for (int i = 1; i < N; i++)
            if (comparator.compare(array[i], array[min]) < 0)
                min = i;
        swap(array, 0, min);
        for (int i = 2; i < N; i++)
            for (int j = i; comparator.compare(array[j], array[j - 1]) < 0; j--)
                swap(array, j, j - 1);
    }

    /**
     * @apiNote 希尔排序
     * @param array 数组
     * @param comparator 比较器
     */
    public static <E> void shell(E[] array, Comparator<? super E> comparator) {
        final int N = array.length;
        int h = 1;
        // Grows h along 1, 4, 13, 40, ... while h < N / 3; for N = 100 this stops at 40, so the
        // passes use 40, 13, 4 and finally 1, the last being a plain insertion sort over nearly
        // ordered data.
        while (h < N / 3)
            h = 3 * h + 1;
        while (h >= 1) {
            for (int i = h; i < N; i++)
                for (int j = i; j >= h && comparator.compare(array[j], array[j - h]) < 0; j -= h)
                    swap(array, j, j - h);
            h /= 3;
        }
    }

    /**
     * @apiNote 自顶向下归并排序
     * @param array 数组
     * @param comparator 比较器
     */
    @SuppressWarnings("unchecked")
    public static <E> void mergeUb(E[] array, Comparator<? super E> comparator) {
        // aux gets the same runtime component type and length as array, and every merge below
        // reuses it; an empty array gives hi = -1, which insertion0 returns from at once.
        E[] aux = (E[]) Array.newInstance(array.getClass().getComponentType(), array.length);
        mergeUb0(array, aux, 0, array.length - 1, comparator);
    }

    /**
     * Ranges with hi - lo at most this value, that is at most 13 elements, go to insertion0
     * instead of recursing; for lo = 0 the cut-off is hi = 12, while hi = 13 still splits.
     */
    private static final int insertion_limit = 12;

    private static <E> void mergeUb0(E[] array, E[] aux, int lo, int hi, Comparator<? super E> comparator) {
        if (lo >= hi - insertion_limit)
            insertion0(array, lo, hi, comparator);
        else {
            int mid = lo + (hi - lo) / 2;
            mergeUb0(array, aux, lo, mid, comparator);
            mergeUb0(array, aux, mid + 1, hi, comparator);
            // When the right half's first element is not less than the left half's last, the range
            // is already ordered and the merge is skipped.
            if (comparator.compare(array[mid + 1], array[mid]) < 0)
                merge(array, aux, lo, mid, hi, comparator);
        }
    }

    private static <E> void merge(E[] array, E[] aux, int lo, int mid, int hi, Comparator<? super E> comparator) {
        // Only lo..hi is copied, so the merge reads the originals while overwriting array; on ties
        // the left element is taken, because the right one wins only when strictly smaller, which
        // keeps equal elements in their input order.
        System.arraycopy(array, lo, aux, lo, hi - lo + 1);
        int i = lo, j = mid + 1;
        for (int k = lo; k <= hi; k++)
            if (i > mid)
                array[k] = aux[j++];
            else if (j > hi)
                array[k] = aux[i++];
            else if (comparator.compare(aux[j], aux[i]) < 0)
                array[k] = aux[j++];
            else
                array[k] = aux[i++];
    }

    private static <E> void insertion0(E[] array, int lo, int hi, Comparator<? super E> comparator) {
        // 空区间或单元素区间无需排序
        if (lo >= hi)
            return;
        int min = lo;
        for (int i = lo + 1; i <= hi; i++)
            if (comparator.compare(array[i], array[min]) < 0)
                min = i;
        swap(array, lo, min);
        for (int i = lo + 2; i <= hi; i++)
            for (int j = i; comparator.compare(array[j], array[j - 1]) < 0; j--)
                swap(array, j, j - 1);
    }

    /**
     * @apiNote 自底向上归并排序
     * @param array 数组
     * @param comparator 比较器
     */
    @SuppressWarnings("unchecked")
    public static <E> void mergeBu(E[] array, Comparator<? super E> comparator) {
        E[] aux = (E[]) Array.newInstance(array.getClass().getComponentType(), array.length);
        int N = array.length;
        // Merges runs of width n = 1, 2, 4, ...; lo < N - n ensures a right run exists, and its
        // end is clipped to N - 1. For N = 10 and n = 4 only 0..3 with 4..7 is merged, and the
        // pass n = 8 then merges 0..7 with 8..9.
        for (int n = 1; n < N; n = n + n)
            for (int lo = 0; lo < N - n; lo += n + n)
                if (comparator.compare(array[lo + n], array[lo + n - 1]) < 0)
                    merge(array, aux, lo, lo + n - 1, Math.min(lo + n + n - 1, N - 1), comparator);
    }

    /**
     * @apiNote 快速排序（已优化）
     * @param array 数组
     * @param comparator 比较器
     */
    public static <E> void quick(E[] array, Comparator<? super E> comparator) {
        final int N = array.length;
        if (N == 0) return;
        // The largest element is parked in the last slot and only 0..N-2 is sorted, so partition's
        // left scan always meets an element no smaller than the pivot just past hi, either that
        // maximum or a pivot placed earlier; the right scan stops at lo at worst, since the pivot
        // never compares below itself.
        int max = N - 1;
        for (int i = 0; i < N - 1; i++)
            if (comparator.compare(array[max], array[i]) < 0)
                max = i;
        swap(array, N - 1, max);
        quick0(array, 0, array.length - 2, comparator);
    }

    private static <E> void quick0(E[] array, int lo, int hi, Comparator<? super E> comparator) {
        if (lo >= hi - insertion_limit)
            insertion0(array, lo, hi, comparator);
        else {
            int j = partition(array, lo, hi, comparator);
            quick0(array, lo, j - 1, comparator);
            quick0(array, j + 1, hi, comparator);
        }
    }

    private static <E> int partition(E[] array, int lo, int hi, Comparator<? super E> comparator) {
        // Both scans stop on keys equal to v, so runs of equal keys are split across both sides.
        // On exit array[lo..j-1] is not above v, array[j+1..hi] is not below it, and the pivot is
        // swapped into j.
        int i = lo + 1, j = hi;
        E v = array[lo];
        while (true) {
            while (comparator.compare(array[i], v) < 0)
                i++;
            while (comparator.compare(v, array[j]) < 0)
                j--;
            if (i >= j)
                break;
            swap(array, i++, j--);
        }
        swap(array, lo, j);
        return j;
    }

    /**
     * @apiNote 快速三向切分排序（已优化）
     * @param array 数组
     * @param comparator 比较器
     */
    public static <E> void quickThree(E[] array, Comparator<? super E> comparator) {
        quickThree0(array, 0, array.length - 1, comparator);
    }

    private static <E> void quickThree0(E[] array, int lo, int hi, Comparator<? super E> comparator) {
        if (lo >= hi - insertion_limit)
            insertion0(array, lo, hi, comparator);
        else {
            // Keeps lo..lt-1 below v, lt..i-1 equal to v and gt+1..hi above v; an element swapped
            // in from gt is still unexamined, so i does not advance then. Only the outer bands
            // recurse, so each run of equal keys is settled in one pass.
            int lt = lo, i = lo + 1, gt = hi;
            E v = array[lo];
            while (i <= gt) {
                int cmp = comparator.compare(array[i], v);
                if (cmp < 0)
                    swap(array, lt++, i++);
                else if (cmp > 0)
                    swap(array, i, gt--);
                else
                    i++;
            }
            quickThree0(array, lo, lt - 1, comparator);
            quickThree0(array, gt + 1, hi, comparator);
        }
    }

    /**
     * @apiNote 堆排序
     * @param array 数组
     * @param comparator 比较器
     */
    public static <E> void heap(E[] array, Comparator<? super E> comparator) {
        int N = array.length;
        int half = N >>> 1;
        // Sinks every node that has a child, from half - 1 down to 0, to build a max-heap; each
        // later round swaps the root, the largest remaining element, into slot N after N shrinks,
        // leaving the array ascending.
        for (int i = half - 1; i >= 0; --i)
            down(array, i, half, N, comparator);
        while (N > 1) {
            --N;
            swap(array, 0, N);
            down(array, 0, N >>> 1, N, comparator);
        }
    }

    /**
     * @apiNote 下沉排序
     * @param array 数组
     * @param i 比较元素的位置
     * @param half 半堆的长度
     * @param limit 整堆的长度
     * @param comparator 比较器
     * @see #heap(Object[], Comparator)
     */
    private static <E> void down(E[] array, int i, int half, int limit, Comparator<? super E> comparator) {
        // Holds the sinking element in e and shifts the larger child up instead of swapping,
        // writing e once where it stops. Indices below half = limit / 2 have a left child: for
        // limit = 5, node 1 has children 3 and 4, and node 2 has none.
        E e = array[i];
        int cl;
        while (i < half) {
            E c = array[cl = (i << 1) + 1];
            int cr = cl + 1;
            if (cr < limit && comparator.compare(c, array[cr]) < 0)
                c = array[cl = cr];
            if (comparator.compare(e, c) >= 0)
                break;
            array[i] = c;
            i = cl;
        }
        array[i] = e;
    }
}
