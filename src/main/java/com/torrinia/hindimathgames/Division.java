package com.torrinia.hindimathgames;

public class Division {

    public Problem GetProblem(int index) {
        // The dividend is made from the answer, so the answer is always whole.
        int divisor = 2 + Problem.random.nextInt(4 + index);
        int answer = 1 + Problem.random.nextInt(5 + index);
        return new Problem(divisor * answer + " ÷ " + divisor + " = ?", answer);
    }
}
