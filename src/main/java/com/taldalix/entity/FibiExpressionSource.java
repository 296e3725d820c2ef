/*
 * What the model reads to draw Fibi's face: the current expression, and whether its symbol is
 * shown above the head.
 */
package com.taldalix.entity;

public interface FibiExpressionSource {
    FibiExpression getFibiExpression();

    boolean showFibiExpressionSymbols();
}
