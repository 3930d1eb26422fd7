/*
 * Converts with an operator stack, then evaluates with a number stack; the two calls are
 * independent, so one postfix list can be evaluated repeatedly. Bad input surfaces as
 * IllegalArgumentException, NumberFormatException or EmptyStackException.
 */
package com.renvenix.facecon_cn.controller.face;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Evaluates infix arithmetic with + - * / and parentheses over decimal numbers, such as
 * "(0-1)*(153.25-200)": getPostfix turns it into postfix tokens and calculate evaluates them.
 */
public class Calculator {

	public Calculator() {
	}

	private static int priority(char op) {
		// '(' and all other characters get 0, so the operator loop never pops an open parenthesis.
		return (op == '*' || op == '/') ? 2 : (op == '+' || op == '-') ? 1 : 0;
	}

	/**
	 * Splits the expression into numbers and operators in postfix order, e.g. "0+50*2" gives
	 * [0, 50, 2, *, +]. Spaces are skipped.
	 */
	public List<String> getPostfix(String infix) {
		List<String> out = new ArrayList<String>();
		Stack<Character> ops = new Stack<Character>();
		int i = 0;
		while (i < infix.length()) {
			char ch = infix.charAt(i);
			if (Character.isDigit(ch) || ch == '.') {
				int start = i;
				// Digits and dots form one token, so "1.2.3" passes here and fails later in
				// Double.parseDouble.
				while (i < infix.length() && (Character.isDigit(infix.charAt(i)) || infix.charAt(i) == '.'))
					i++;
				out.add(infix.substring(start, i));
				continue;
			}
			if (ch == '(') {
				ops.push(ch);
			} else if (ch == ')') {
				while (!ops.isEmpty() && ops.peek() != '(')
					out.add(String.valueOf(ops.pop()));
				if (ops.isEmpty())
					throw new IllegalArgumentException("unbalanced ) in " + infix);
				ops.pop();
			} else if (priority(ch) > 0) {
				// Popping equal priority first makes operators left-associative: "8-3-2" gives [8,
				// 3, -, 2, -], which evaluates to 3.
				while (!ops.isEmpty() && priority(ops.peek()) >= priority(ch))
					out.add(String.valueOf(ops.pop()));
				ops.push(ch);
			} else if (!Character.isWhitespace(ch)) {
				throw new IllegalArgumentException("unexpected '" + ch + "' in " + infix);
			}
			i++;
		}
		while (!ops.isEmpty()) {
			char op = ops.pop();
			if (op == '(')
				throw new IllegalArgumentException("unbalanced ( in " + infix);
			out.add(String.valueOf(op));
		}
		return out;
	}

	public double calculate(List<String> postfix) {
		Stack<Double> st = new Stack<Double>();
		for (String t : postfix) {
			if (t.length() == 1 && priority(t.charAt(0)) > 0) {
				// The right operand is on top, so it is popped first. There is no unary minus, so
				// "-5" fails on an empty stack.
				double b = st.pop();
				double a = st.pop();
				switch (t.charAt(0)) {
				case '+': st.push(a + b); break;
				case '-': st.push(a - b); break;
				case '*': st.push(a * b); break;
				default: st.push(a / b); break;
				}
			} else {
				st.push(Double.parseDouble(t));
			}
		}
		// Empty input, or two numbers with no operator, leaves a size other than 1.
		if (st.size() != 1)
			throw new IllegalArgumentException("malformed expression " + postfix);
		return st.pop();
	}
}
