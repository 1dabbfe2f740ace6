/*
 * Picks one key of a map at random, with a chance in proportion to its weight. buildWeightMeta
 * keeps only keys whose weight is positive and stores a running total of their weights. random
 * draws a number below the grand total and returns the first key whose running total is larger
 * than that number.
 */
package com.calravan.ytb.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 按权重随机取值：权重越大被取中的概率越高
 */
public class WeightMeta<T> {

    private final Random random = new Random();
    private final List<T> nodes;
    // 累计权重，weights[i] 为前 i+1 个节点的权重之和
    private final int[] weights;

    private WeightMeta(List<T> nodes, int[] weights) {
        this.nodes = nodes;
        this.weights = weights;
    }

    /**
     * 权重不大于 0 的节点不参与
     */
    public static <T> WeightMeta<T> buildWeightMeta(Map<T, Integer> weightMap) {
        List<T> nodes = new ArrayList<T>();
        List<Integer> sums = new ArrayList<Integer>();
        int sum = 0;
        // Map iteration order fixes the order of the nodes, but it does not change any node's
        // chance.
        for (Map.Entry<T, Integer> entry : weightMap.entrySet()) {
            Integer weight = entry.getValue();
            if (weight != null && weight > 0) {
                sum += weight;
                nodes.add(entry.getKey());
                sums.add(sum);
            }
        }
        int[] weights = new int[sums.size()];
        for (int i = 0; i < weights.length; i++) {
            weights[i] = sums.get(i);
        }
        return new WeightMeta<T>(nodes, weights);
    }

    /**
     * 随机取一个节点，没有节点时返回 null
     */
    public T random() {
        if (nodes.isEmpty()) {
            return null;
        }
        // The last running total is the sum of all kept weights, and it is positive whenever a
        // node exists. For example, totals [2, 5] draw r in 0..4: r of 0 or 1 picks the first
        // node, and 2 to 4 picks the second.
        int r = random.nextInt(weights[weights.length - 1]);
        for (int i = 0; i < weights.length; i++) {
            if (r < weights[i]) {
                return nodes.get(i);
            }
        }
        return nodes.get(nodes.size() - 1);
    }
}
