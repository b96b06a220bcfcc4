package me.SelsaNex.PlayerSigns.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for bStats' Metrics class: the bStats service is not rebuilt. 1200 ticks after it is
 * made and every 36000 ticks after that, it logs what each chart would send.
 */
public class Metrics {

    private final List<SimplePie> charts = new ArrayList<>();

    public Metrics(JavaPlugin plugin) {
        plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, () -> {
            for (SimplePie chart : charts) {
                try {
                    Bukkit.getLogger().info("bStats: " + chart.chartId + " = " + chart.callable.call());
                } catch (Exception e) {
                    Bukkit.getLogger().warning("bStats: " + chart.chartId + " failed: " + e);
                }
            }
        }, 1200, 36000);
    }

    public void addCustomChart(SimplePie chart) {
        charts.add(chart);
    }

    public static class SimplePie {

        private final String chartId;
        private final Callable<String> callable;

        public SimplePie(String chartId, Callable<String> callable) {
            this.chartId = chartId;
            this.callable = callable;
        }
    }
}
