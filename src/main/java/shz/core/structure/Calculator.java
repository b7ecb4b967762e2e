/*
 * Evaluates an infix expression of decimals, + - * / and parentheses as a BigDecimal rounded to
 * scale() places. Characters go onto one stack, and each ')' moves its bracketed tokens to a
 * second stack for processBack, whose result returns as one number. The remaining tokens get a
 * final pass, and subclasses may override scale() and roundingMode().
 */
package shz.core.structure;

import java.math.BigDecimal;
import java.math.RoundingMode;

import shz.core.NullHelp;
import shz.core.PRException;
import shz.core.stack.a.LArrayStack;

//1+2+3-4*23/2-(12+0.23-(23-3))
public class Calculator {

    public final BigDecimal process(String expression) {
        NullHelp.requireNonBlank(expression);
        char[] chars = expression.toCharArray();
        LArrayStack<Object> advance = LArrayStack.of(); // 高级运算区 (Character : 字符 , others : 数字)
        LArrayStack<Object> back = LArrayStack.of(); // 低级运算区 (BigDecimal : 运算数 , Character : 运算符号)
        for (char c : chars) {
            if (c == ')') {
                // Popping onto back reverses the order, leaving the leftmost token of the group on
                // top.
                while (!advance.isEmpty()) {
                    Object pop = advance.pop();
                    // The matching '(' is discarded, not passed to back.
                    if (pop instanceof Character && ((Character) pop) == '(') break;
                    back.push(pop);
                }
                advance.push(processBack(back));
            } else if (!Character.isWhitespace(c)) advance.push(c);
        }
        while (!advance.isEmpty()) back.push(advance.pop());
        return processBack(back).setScale(scale(), roundingMode());
    }

    protected BigDecimal processBack(LArrayStack<Object> back) {
        while (true) {
            // Reached with no tokens, for example from an empty pair "()".
            if (back.isEmpty()) throw PRException.impossible();
            BigDecimal decimal = decimal(back);
            if (back.isEmpty()) return decimal;
            char op = (char) back.pop();
            BigDecimal nextDecimal = decimal(back);
            if (back.isEmpty()) return op(decimal, op, nextDecimal);
            char nextOp;
            // A + or − followed by * or / is deferred: the higher operation runs first, then the
            // left operand and its operator are pushed back, so 1+2*3 becomes 1,+,6 and then 7.
            // Otherwise pairs fold left to right, so 1-2-3 gives -1, then -4.
            if (op != '*' && op != '/' && (nextOp = (char) back.peek()) != '+' && nextOp != '-') {
                back.pop();
                back.push(op(nextDecimal, nextOp, decimal(back)));
                back.push(op);
                back.push(decimal);
            } else back.push(op(decimal, op, nextDecimal));
        }
    }

    protected BigDecimal decimal(LArrayStack<Object> back) {
        if (back.peek() instanceof BigDecimal) return (BigDecimal) back.pop();
        StringBuilder sb = new StringBuilder();
        boolean flag = false;
        char c;
        // Takes digits and dots from the top, and '-' only as the first character, so it acts as a
        // sign while a later '-' ends the number.
        while (!back.isEmpty() && ((c = (char) back.peek()) >= '0' && c <= '9' || c == '.' || !flag && c == '-')) {
            back.pop();
            sb.append(c);
            flag = true;
        }
        return new BigDecimal(sb.toString());
    }

    protected BigDecimal op(BigDecimal decimal1, char op, BigDecimal decimal2) {
        switch (op) {
            case '+':
                return decimal1.add(decimal2);
            case '-':
                return decimal1.subtract(decimal2);
            case '*':
                return decimal1.multiply(decimal2);
            case '/':
                // Quotients keep four digits beyond the final scale until process rounds them.
                return decimal1.divide(decimal2, scale() + 4, roundingMode());
            default:
                throw new UnsupportedOperationException();
        }
    }

    protected int scale() {
        return 2;
    }

    protected RoundingMode roundingMode() {
        return RoundingMode.HALF_UP;
    }

}
